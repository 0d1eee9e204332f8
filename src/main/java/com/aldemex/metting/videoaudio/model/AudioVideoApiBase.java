/*
 * Empty abstract parent of the static call API, declaring no members.
 */
package com.aldemex.metting.videoaudio.model;

public abstract class AudioVideoApiBase {
}
