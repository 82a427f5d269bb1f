/*
 * Checks three SDK parts directly, without the script bridge: PluginManager yields one configured
 * plugin that is already initialised, OrderDao counts retries per order and filters not-arrived
 * orders by a retry bound, and Url.getDomainUrl picks one of RequestUrl's two hosts from the
 * static useSpareUrl flag. Extending BridgeTest gives each test a started activity, which the
 * order test hands to DBManager.init.
 */
package com.velvonex.base.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.velvonex.base.bean.Order;
import com.velvonex.base.db.DBManager;
import com.velvonex.base.db.OrderDao;
import com.velvonex.base.network.Url;
import com.velvonex.base.url.RequestUrl;

import org.cocos2dx.javascript.BridgeTest;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's own rules: plugin loading, the order store and the host choice.
 */
public class SdkPartsTest extends BridgeTest {
    @Test
    public void theConfiguredPluginIsLoadedAndInitialisedOnce() {
        List<BasePlugin> plugins = new ArrayList<>();
        PluginManager.each(plugins::add);
        assertEquals(1, plugins.size());
        String loaded = plugins.get(0).toString();
        // The plugin is judged only through its toString, which must carry the config name
        // plugin_adstub and hasInited=true; passing the string as the message shows it whole on
        // failure.
        assertTrue(loaded, loaded.contains("plugin_adstub") && loaded.contains("hasInited=true"));
        // Calling initPlugin again must leave the string unchanged, so a second initialisation
        // changes nothing visible.
        plugins.get(0).initPlugin();
        assertEquals(loaded, plugins.get(0).toString());
        assertFalse(plugins.get(0).checkAdIdIsNull());
    }

    @Test
    public void orderStoreCountsRetriesAndBoundsTheNotArrivedList() {
        DBManager.init(activity);
        OrderDao dao = OrderDao.getInstance();
        Order order = new Order();
        order.setVelvonexOrderId("VX7");
        order.setMoney(300);
        dao.addOrder(order);
        // updateOrderRetryTime returns the new count, 1 then 2 for VX7, and 0 for an id that is
        // not stored.
        assertEquals(1, dao.updateOrderRetryTime("VX7"));
        assertEquals(2, dao.updateOrderRetryTime("VX7"));
        assertEquals(0, dao.updateOrderRetryTime("none"));
        // With the retry time at 2, a bound of 2 returns nothing and a bound of 3 returns the
        // order, so an order whose retries have reached the bound is left out.
        assertTrue(dao.getNoArrivedOrder(2).isEmpty());
        assertEquals(2, dao.getNoArrivedOrder(3).get(0).getRetryTime());
        assertFalse(dao.getOrder("VX7").isArrived());
        dao.setOrderArrived("VX7");
        assertTrue(dao.getOrder("VX7").isArrived());
        // Once arrived, the order drops out even under the bound of 3 that included it before.
        assertTrue(dao.getNoArrivedOrder(3).isEmpty());
    }

    @Test
    public void domainUrlFollowsUseSpareUrl() {
        // The finally puts the static flag back, since it outlives this test and the first assert
        // here expects BASE_URL.
        try {
            assertEquals(RequestUrl.BASE_URL, Url.getDomainUrl());
            Url.useSpareUrl = true;
            assertEquals(RequestUrl.SPARE_URL, Url.getDomainUrl());
            assertNotEquals(RequestUrl.BASE_URL, RequestUrl.SPARE_URL);
        } finally {
            Url.useSpareUrl = false;
        }
    }
}
