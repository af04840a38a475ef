// Reports the height of the page to the ${BRIDGE_NAME} bridge each time it changes.
(function() {
    var lastHeight = -1;
    function report() {
        var height = document.body.scrollHeight;
        if (height !== lastHeight) {
            lastHeight = height;
            window.${BRIDGE_NAME}.heightChanged(height);
        }
    }
    if (window.ResizeObserver) {
        new ResizeObserver(report).observe(document.body);
    } else {
        setInterval(report, 1000);
    }
    report();
})();
