/*
 * Checks PurchaseOrderDeserializer through a Gson instance where it is registered for
 * PurchaseOrderDto. A full order string is parsed into a PurchaseOrder, plus the email and price
 * held on the DTO. Its month-first dates are compared with instants built in UTC. Removing
 * storeId, or setting expirationDate to JSON null, makes fromJson return null instead of a partly
 * filled DTO.
 */
package com.e_i.presse.webservice.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.e_i.presse.businessmodel.PurchaseOrder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PurchaseOrderDeserializerTest {

    /**
     * The dates are written month first: "03/25/2024 14:05:09" can only be read that way, since
     * there is no month 25. There are no password or message keys, so those getters stay null.
     */
    private static final String ORDER = "{\"productName\":\"Abonnement numérique\","
            + "\"originalOrderId\":\"GPA.1111\",\"orderId\":\"GPA.1111..0\",\"storeId\":\"store-7\","
            + "\"originalOrderDate\":\"03/25/2024 14:05:09\",\"expirationDate\":\"04/25/2024 14:05:09\","
            + "\"email\":\"lecteur@example.org\",\"price\":9.99}";

    /**
     * Registering the deserializer for PurchaseOrderDto makes Gson hand every object of that type
     * to it instead of mapping fields by reflection.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(PurchaseOrderDto.class, new PurchaseOrderDeserializer())
            .create();

    /**
     * clear() drops every field of the current time, including milliseconds, so two calls with the
     * same arguments give equal Dates. Calendar months start at 0, hence month - 1: utc(2024, 3,
     * 25, 14, 5, 9) sets March 25.
     */
    private static Date utc(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTime();
    }

    @Test
    public void readsEveryFieldOfAnOrder() {
        PurchaseOrderDto dto = gson.fromJson(ORDER, PurchaseOrderDto.class);

        PurchaseOrder order = dto.getPurchaseOrder();
        assertEquals("Abonnement numérique", order.getProductName());
        assertEquals("GPA.1111", order.getOriginalOrderId());
        assertEquals("GPA.1111..0", order.getOrderId());
        assertEquals("store-7", order.getStoreId());
        // month first, time of day in UTC
        assertEquals(utc(2024, 3, 25, 14, 5, 9), order.getOriginalOrderDate());
        assertEquals(utc(2024, 4, 25, 14, 5, 9), order.getExpirationDate());
        assertEquals("lecteur@example.org", dto.getEmail());
        // ORDER has no password key, so getPassword stays null. The price is compared with zero
        // tolerance because 9.99 in the JSON and 9.99 in Java parse to the same double.
        assertNull(dto.getPassword());
        assertEquals(9.99, dto.getPrice(), 0.0);
        assertNull(dto.getMessage());
    }

    @Test
    public void rejectsAnOrderWithoutARequiredField() {
        JsonObject withoutStore = JsonParser.parseString(ORDER).getAsJsonObject();
        withoutStore.remove("storeId");
        // Each case starts from a fresh parse of ORDER, so the field removed here does not leak
        // into the null-expiration case.
        assertNull(gson.fromJson(withoutStore, PurchaseOrderDto.class));

        JsonObject nullExpiration = JsonParser.parseString(ORDER).getAsJsonObject();
        nullExpiration.add("expirationDate", com.google.gson.JsonNull.INSTANCE);
        assertNull(gson.fromJson(nullExpiration, PurchaseOrderDto.class));
    }
}
