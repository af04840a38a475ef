// Ad slots of a web page (divs carrying data-gam-position), measured and sized for the GAM ads the
// app draws over the page. The app calls these functions on the ${BRIDGE_NAME} bridge and hears
// back through it.
(function() {
    var bridge = window.${BRIDGE_NAME};
    var spacing = ${VERTICAL_SPACING};

    function slots() {
        return Array.prototype.slice.call(document.querySelectorAll('[data-gam-position]'));
    }

    function metricsOf(element, selector) {
        var rect = element.getBoundingClientRect();
        return {divId: selector, top: rect.top + window.scrollY, left: rect.left, width: rect.width};
    }

    bridge.collectAds = function() {
        bridge.displayAds(JSON.stringify(slots().map(function(slot) {
            return {
                position: slot.getAttribute('data-gam-position'),
                divId: slot.id,
                sizes: JSON.parse(slot.getAttribute('data-gam-sizes') || '[]'),
                adUnit: slot.getAttribute('data-gam-adunit'),
                targeting: JSON.parse(slot.getAttribute('data-gam-targeting') || '{}'),
                url: document.location.href
            };
        })));
    };

    bridge.getAdSlotWidths = function(selectors) {
        bridge.onAdSlotWidths(JSON.stringify(selectors.map(function(selector) {
            var element = document.querySelector(selector);
            return {divId: selector, width: element ? element.getBoundingClientRect().width : 0};
        })));
    };

    bridge.getAdSlotMetrics = function() {
        bridge.onMetrics(JSON.stringify(slots().map(function(slot) {
            return metricsOf(slot, '#' + slot.id);
        })));
    };

    function resize(selector, height) {
        var element = document.querySelector(selector);
        if (!element) {
            bridge.onError('No ad slot ' + selector);
            return;
        }
        element.style.height = (height + 2 * spacing) + 'px';
        bridge.onSlotReady(selector);
    }

    bridge.insertAdSlot = resize;
    bridge.updateAdSlot = resize;

    bridge.onDfpAdsJsLibReady();
})();
