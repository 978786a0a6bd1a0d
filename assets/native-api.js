// Page side of the module bridge: each action the app injects becomes DriveUno.actions.<action>(arg1, ...),
// which posts {action, request, argN} to DriveUnoInterface and returns a promise settled by DriveUno.callback.
// App events reach the listeners added with DriveUno.on(event, listener); 'driveuno-ready' fires on document
// once the actions are in place.
(function () {
    if (window.DriveUno) {
        return;
    }
    var pending = {};
    var listeners = {};
    var nextId = 1;

    var DriveUno = {
        platform: null,
        filesPath: null,
        buildType: null,
        productFlavor: null,
        isReady: false,
        actions: {},

        injectAction: function (action) {
            DriveUno.actions[action] = function () {
                var args = arguments;
                return new Promise(function (resolve, reject) {
                    var successId = 'cb' + (nextId++);
                    var failureId = 'cb' + (nextId++);
                    pending[successId] = {resolve: resolve, other: failureId};
                    pending[failureId] = {resolve: reject, other: successId};
                    var message = {
                        action: action,
                        request: JSON.stringify({successCallbackId: successId, failureCallbackId: failureId})
                    };
                    for (var i = 0; i < args.length; i++) {
                        message['arg' + (i + 1)] = args[i];
                    }
                    DriveUnoInterface.postMessage(JSON.stringify(message));
                });
            };
        },

        callback: function (json) {
            var data = JSON.parse(json);
            if (data.event !== undefined) {
                (listeners[data.event] || []).forEach(function (listener) {
                    listener(data);
                });
                return;
            }
            var entry = pending[data.resultCallbackId];
            if (entry) {
                delete pending[data.resultCallbackId];
                delete pending[entry.other];
                entry.resolve(data.result);
            }
        },

        on: function (event, listener) {
            (listeners[event] = listeners[event] || []).push(listener);
        },

        off: function (event, listener) {
            listeners[event] = (listeners[event] || []).filter(function (l) {
                return l !== listener;
            });
        },

        ready: function () {
            DriveUno.isReady = true;
            document.dispatchEvent(new Event('driveuno-ready'));
        }
    };
    window.DriveUno = DriveUno;
})();
