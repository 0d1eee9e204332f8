package com.galvonex.euterpelib.player;

/**
 * 抽象播放器
 */
public abstract class BasePlayer {
}
