/*
 * Singleton whose getHistory makes a blocking GET of /history through RequestManagerStreet.get,
 * giving the orders, or null if the request or parsing fails.
 */
package ru.quarorel.dpsorder.server;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import ru.quarorel.dpsorder.server.model.Order;

public class RequestManagerHistory {
    private static final RequestManagerHistory instance = new RequestManagerHistory();

    public static RequestManagerHistory getInstance() {
        return instance;
    }

    public List<Order> getHistory() {
        return RequestManagerStreet.get("/history", new TypeToken<List<Order>>() {}.getType());
    }
}
