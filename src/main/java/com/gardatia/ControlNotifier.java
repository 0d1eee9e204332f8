package com.gardatia;

public class ControlNotifier {
}
