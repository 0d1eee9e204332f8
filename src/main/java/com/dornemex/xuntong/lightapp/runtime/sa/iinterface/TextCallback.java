/*
 * Receives a title string to show and an integer progress value, through two separate methods.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

public  interface TextCallback{
    void  showTitle(String title);
    void setProgress(int progress);
}
