package us.zoom.androidlib.util;

public interface IListener {
}
