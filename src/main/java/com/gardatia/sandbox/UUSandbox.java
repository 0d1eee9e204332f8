package com.gardatia.sandbox;

public class UUSandbox {
}
