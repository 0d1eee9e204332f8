package com.garsadex.ssl;

public class BaseMessage {
}
