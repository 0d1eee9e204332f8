package com.garsadex.ssl.common;

public class IdType {
}
