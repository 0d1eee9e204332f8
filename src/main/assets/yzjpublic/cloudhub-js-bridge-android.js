/*
 * The page's side of the app's JS bridge: the app inserts this script on every page load and
 * serves it from its assets.
 *
 * The page calls the app:
 *   XuntongJSBridge.call(name, params, callback): "xuntong:NAME:ID:PARAMS", loaded in a hidden
 *     frame, which the app's web view client takes in shouldOverrideUrlLoading;
 *   CloudHubJSBridge.invoke('ns.name', params, callback): "cloudhub://NS:ID/NAME?PARAMS", handed
 *     to the app's AndroidInterface.call.
 * ID is a number, PARAMS the URL-encoded JSON. Both return ID.
 *
 * The app answers with XuntongJSBridge.handleMessageFromXT(ID, RESULT) or
 * CloudHubJSBridge.callback(ID, RESULT), RESULT being {success, error, errorCode, data}. Some
 * operations answer one call more than once (each fix, each tap of a button), so a callback stays.
 * Events come as CloudHubJSBridge.trigger(NAME, DATA) to the listeners of
 * CloudHubJSBridge.on(NAME, listener); a call answered from the cache gets its fresh answer as
 * the event "refresh" + ID.
 */
(function (window) {
    if (window.XuntongJSBridge) {
        return;
    }
    var lastId = 0;
    var callbacks = {};
    var listeners = {};

    function register(callback) {
        lastId += 1;
        if (typeof callback === 'function') {
            callbacks[lastId] = callback;
        }
        return lastId;
    }

    function encode(params) {
        return encodeURIComponent(JSON.stringify(params || {}));
    }

    function answer(id, result) {
        if (callbacks[id]) {
            callbacks[id](result);
        }
    }

    window.XuntongJSBridge = {
        call: function (name, params, callback) {
            var id = register(callback);
            var frame = document.createElement('iframe');
            frame.style.display = 'none';
            frame.src = 'xuntong:' + name + ':' + id + ':' + encode(params);
            document.documentElement.appendChild(frame);
            setTimeout(function () {
                frame.parentNode.removeChild(frame);
            }, 0);
            return id;
        },
        handleMessageFromXT: answer
    };

    window.CloudHubJSBridge = {
        invoke: function (name, params, callback) {
            var dot = name.lastIndexOf('.');
            var id = register(callback);
            window.AndroidInterface.call('cloudhub://' + name.substring(0, dot) + ':' + id + '/'
                + name.substring(dot + 1) + '?' + encode(params));
            return id;
        },
        callback: answer,
        on: function (name, listener) {
            (listeners[name] = listeners[name] || []).push(listener);
        },
        trigger: function (name, data) {
            var list = listeners[name] || [];
            for (var i = 0; i < list.length; i++) {
                list[i](data);
            }
        }
    };
})(window);
