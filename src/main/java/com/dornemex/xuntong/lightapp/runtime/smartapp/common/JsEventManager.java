/*
 * Routes native events to one handler class per event for delivery to a page. The constructor
 * fills eventClassMap once with a handler class for every Event except NULL. onEvent looks up the
 * class, creates a fresh handler by reflection and calls dispatch with the delegate and payload.
 * Event pairs each constant with the name the page sees, and convert maps an incoming name back to
 * a constant. The single instance is created lazily through SingletonHolder.
 */
package com.dornemex.xuntong.lightapp.runtime.smartapp.common;

import androidx.annotation.NonNull;

import com.dornemex.xuntong.lightapp.runtime.sa.event.AnimationReadyHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.event.AnimationStartHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.event.AppBackHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.event.AppearHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.event.BackPressHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.event.CardUpdateHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.event.DisappearHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.event.JsEventHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.event.KeyboardChangeHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.event.NetworkAvailableHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.event.NetworkUnavailableHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.event.ScrollToNotifyHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.event.TitleDoubleClickHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.event.TopGuideTappedHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.event.WebViewScrollHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.event.WorkBenchCommonAppChangeHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.handler.bluetooth.BleCharacteristicValueChangeHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.handler.bluetooth.BleConnectionStateChangeHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.handler.bluetooth.BluetoothConnectionStateChangeHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.handler.bluetooth.BluetoothDeviceFoundHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.handler.bluetooth.BluetoothStateChangeHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewDelegate;
import com.aldemex.js.jsevent.OrientationChangeHandler;
import com.galvonex.logsdk.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class JsEventManager {

    private final String tag = "JsEventManager";

    /**
     * Written only in the constructor and read by onEvent. Collections.synchronizedMap makes each
     * get and put take the map's lock.
     */
    private Map< Event, Class > eventClassMap = Collections.synchronizedMap( new HashMap<>());

    /**
     * The cast to Class<T> is unchecked. An event with no entry, such as NULL, yields null, which
     * onEvent treats as nothing to do.
     */
    private <T extends JsEventHandler> java.lang.Class<T> getHandlerClass(Event event){
        return eventClassMap.get( event );
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches SingletonHolder, and JVM
     * class initialisation makes that creation happen once without explicit locking.
     */
    private static class SingletonHolder{
        public static final JsEventManager INSTANCE = new JsEventManager();
    }

    public static JsEventManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public enum Event{
        /**
         * Fallback returned by convert for unknown names; it has no handler in eventClassMap.
         */
        NULL(""),
        APPEAR("appear"),
        DISAPPEAR("disappear"),
        ANIMATION_READY("animationReady"),
        ANIMATION_START("animationStart"),
        NETWORK_AVAILABLE("networkAvailable"),
        NETWORK_DIS_AVAILABLE("networkDisAvailable"),
        CARD_UPDATE("cardUpdate"),
        SCROLL_TO_NOTIFY("scrollToNotify"),
        BACK_PRESS("backPress"),
        TOP_GUIDE_TAPPED("topGuideTapped"),
        APP_BACK("appBack"),

        BLUETOOTH_STATE_CHANGE("onBluetoothAdapterStateChange"),
        BLUETOOTH_DEVICE_FOUND("onBluetoothDeviceFound"),
        BLE_CONNECTION_STATE_CHANGE("onBLEConnectionStateChange"),
        BLE_CHARACTERISTIC_VALUE_CHANGE("onBLECharacteristicValueChange"),

        BLUETOOTH_CONNECTION_STATE_CHANGE("onBluetoothConnectionStateChange"),

        WEB_VIEW_SCROLL_CHANGE("webViewScrollChange"),

        KEYBOARD_CHANGE("keyboardChange"),

        WORK_BENCH_COMMON_APP_CHANGE("workbenchCommonAppChange"),

        TITLE_DOUBLE_CLICK("titleDoubleClick"),

        ORIENTATION_CHANGE("orientationChange");

        /**
         * The page-facing event name. toString returns it, and JsBridgeCaller.triggerEvent puts it
         * inside the trigger call.
         */
        private String mText;

        Event(String text){
            mText = text;
        }

        /**
         * Scans every constant in declaration order, comparing each mText with text. Unknown names
         * and null fall back to NULL, because mText.equals(null) is false. For example,
         * convert("keyboardChange") returns KEYBOARD_CHANGE.
         */
        public static Event convert(String text){
            Event target = NULL;
            for (Event event : Event.values()) {
                if ( event.mText.equals( text ) ){
                    target = event;
                    break;
                }
            }
            return target;
        }

        @Override
        public String toString() {
            return mText;
        }
    }

    /**
     * Every constant except NULL gets a handler class here. A new Event constant needs a matching
     * put, or onEvent silently ignores it.
     */
    private JsEventManager(){
        eventClassMap.put( Event.APPEAR, AppearHandler.class );
        eventClassMap.put( Event.DISAPPEAR, DisappearHandler.class );
        eventClassMap.put( Event.ANIMATION_READY, AnimationReadyHandler.class );
        eventClassMap.put( Event.ANIMATION_START, AnimationStartHandler.class );
        eventClassMap.put( Event.NETWORK_AVAILABLE, NetworkAvailableHandler.class );
        eventClassMap.put( Event.NETWORK_DIS_AVAILABLE, NetworkUnavailableHandler.class );
        eventClassMap.put( Event.CARD_UPDATE, CardUpdateHandler.class );
        eventClassMap.put( Event.SCROLL_TO_NOTIFY, ScrollToNotifyHandler.class );
        eventClassMap.put( Event.BACK_PRESS, BackPressHandler.class );
        eventClassMap.put( Event.TOP_GUIDE_TAPPED, TopGuideTappedHandler.class );
        eventClassMap.put( Event.APP_BACK, AppBackHandler.class );
        eventClassMap.put( Event.BLUETOOTH_STATE_CHANGE, BluetoothStateChangeHandler.class );
        eventClassMap.put( Event.BLUETOOTH_DEVICE_FOUND, BluetoothDeviceFoundHandler.class );
        eventClassMap.put( Event.BLE_CONNECTION_STATE_CHANGE, BleConnectionStateChangeHandler.class );
        eventClassMap.put( Event.BLE_CHARACTERISTIC_VALUE_CHANGE, BleCharacteristicValueChangeHandler.class );
        eventClassMap.put( Event.BLUETOOTH_CONNECTION_STATE_CHANGE, BluetoothConnectionStateChangeHandler.class );
        eventClassMap.put( Event.KEYBOARD_CHANGE, KeyboardChangeHandler.class);
        eventClassMap.put( Event.TITLE_DOUBLE_CLICK, TitleDoubleClickHandler.class);
        eventClassMap.put( Event.WEB_VIEW_SCROLL_CHANGE, WebViewScrollHandler.class);
        eventClassMap.put( Event.WORK_BENCH_COMMON_APP_CHANGE,WorkBenchCommonAppChangeHandler.class );
        eventClassMap.put(Event.ORIENTATION_CHANGE, OrientationChangeHandler.class);
    }

    /**
     * Each call builds a new handler through newInstance, so a mapped class needs an accessible
     * no-argument constructor, and no handler state survives between events. No Exception reaches
     * the caller. An unmapped event or a null delegate does nothing, and any exception from
     * creation or dispatch is printed and logged under the JsEventManager tag.
     */
    public void onEvent(@NonNull WebViewDelegate delegate, @NonNull Event event, Object info) {

        Class<JsEventHandler> c = getHandlerClass( event );
        if ( c != null && delegate != null ) {
            try {
                JsEventHandler handler = c.newInstance();
                handler.dispatch( delegate,info );
            } catch ( InstantiationException e ) {
                e.printStackTrace();
                Logger.error( tag, e.getMessage() );
            } catch ( IllegalAccessException e ) {
                e.printStackTrace();
                Logger.error( tag, e.getMessage() );
            } catch ( com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException e ) {
                e.printStackTrace();
                Logger.error( tag, e.getMessage() );
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error( tag, e.getMessage() );
            }
        }
    }


}
