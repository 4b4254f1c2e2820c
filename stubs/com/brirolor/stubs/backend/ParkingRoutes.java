/*
 * Stand-in for the parking cloud (com.cymenia.cloudparking's server, which can't be had), a part
 * of the stand-in backend: the demo resident's cars with their cards, in/out and lock state, the
 * parking lots with their places, temporary cars in the lots, card-renewal and temporary-parking
 * orders, payment and parking records, messages, the auto-lift setting and suggestions, in memory.
 * The app sends no identity on these paths, so they serve the one resident. Answers are
 * {"code","message","data"}; a refused request is code "400". Payments are never completed here.
 */
package com.brirolor.stubs.backend;

import static com.brirolor.stubs.backend.Backend.json;
import static com.brirolor.stubs.backend.Backend.obj;
import static com.brirolor.stubs.backend.Backend.okNew;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves the parking app's requests from in-memory maps that the constructor seeds with three
 * lots, three cars and sample records, and that route changes under the instance's lock, since
 * route is synchronized. Route picks a handler by the path's last segment, so any path under
 * /park/api/ ending in, say, "index" lists the owned cars. Renewal, temporary-parking and booking
 * requests each create an Order through newOrder, keyed by its number, which goPay and
 * bookingOrder later look up; the number joins a kind prefix, the current epoch second and a
 * running counter. Most list answers go through pageOf, which counts pages from 1, while search
 * counts them from 0.
 */
class ParkingRoutes implements Backend.Part {

    static final int MONTH_FEE = 300;
    static final int YEAR_DISCOUNT = 600;
    static final int BOOKING_FEE = 5;
    static final String API = "/park/api/app/";

    static class Lot {
        String id, name, address, tel;
        double lat, lng;
        final List<Place> places = new ArrayList<>();
    }

    static class Place {
        String id, name;
        boolean fixed, booked;
    }

    static class Car {
        String plateId, parkId, cardType = "0";
        boolean in, owned;
        String lockStatus = "0";
        long inTime, outTime, effective, expired;
    }

    static class Order {
        String orderNum, plateId, parkId, kind;
        int months, total, discount;
        long time, newExpiry;
        boolean paid;
    }

    private final SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    final Map<String, Lot> lots = new LinkedHashMap<>();
    final Map<String, Car> cars = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Map<String, Object>> parkRecords = new ArrayList<>();
    final List<Map<String, Object>> vipPayRecords = new ArrayList<>();
    final List<Map<String, Object>> proxyPayRecords = new ArrayList<>();
    final Map<String, List<Map<String, Object>>> messages = new LinkedHashMap<>();
    final List<String> historyPlates = new ArrayList<>();
    final List<String> suggestions = new ArrayList<>();
    boolean autoLock;
    private int orderSeq;

    ParkingRoutes(BackendState state) {
        long now = System.currentTimeMillis(), hour = 3600_000L, day = 24 * hour;
        addLot("P1", "科技园停车场", "科技园路1号", "0755-0000001", 22.5431, 113.9340, 3, 5);
        addLot("P2", "海滨停车场", "海滨大道8号", "0755-0000002", 22.5480, 113.9390, 0, 2);
        addLot("P3", "北站停车场", "北站路2号", "020-0000003", 23.2000, 113.3000, 2, 2);
        Car a = addCar("粤A12345", "P1", true, true);
        a.cardType = "0";
        a.inTime = now - 26 * hour - 15 * 60_000L;
        a.effective = now - 30 * day;
        a.expired = now + 20 * day;
        Car b = addCar("粤A67890", "P1", false, true);
        b.cardType = "1";
        b.lockStatus = "2";
        b.inTime = now - 3 * day;
        b.outTime = now - 2 * day;
        b.effective = now - 370 * day;
        b.expired = now - 5 * day;
        Car t = addCar("粤B54321", "P1", true, false);
        t.inTime = now - 3 * hour - 20 * 60_000L;
        historyPlates.add(t.plateId);
        for (int i = 0; i < 15; i++) {
            long in = now - (i + 1) * 2 * day;
            parkRecords.add(obj("plateId", i % 2 == 0 ? a.plateId : b.plateId, "parkId", "P1", "parkName", "科技园停车场",
                    "inTime", time.format(new Date(in)), "outTime", time.format(new Date(in + 5 * hour)), "stopTime", "5小时"));
        }
        for (int i = 0; i < 12; i++) {
            vipPayRecords.add(obj("payMoney", String.valueOf(MONTH_FEE), "plateId", a.plateId, "parkName", "科技园停车场",
                    "orderNo", "V" + (1000 + i), "payTime", time.format(new Date(now - (i + 1) * 30 * day)),
                    "payType", i % 2 == 0 ? "2" : "3", "cardType", "1"));
            proxyPayRecords.add(obj("payMoney", "8", "payTime", time.format(new Date(now - (i + 1) * day)),
                    "parkName", "海滨停车场", "plateId", t.plateId, "inTime", time.format(new Date(now - (i + 1) * day - 2 * hour)),
                    "outTime", time.format(new Date(now - (i + 1) * day)), "stopHours", "2", "getTime", "2",
                    "orderNo", "T" + (1000 + i), "payType", "3"));
        }
        message("1", a.plateId + " 已进入科技园停车场", now - hour);
        message("1", b.plateId + " 已驶出科技园停车场", now - 2 * day);
        message("2", "科技园停车场月卡价格为每月 " + MONTH_FEE + " 元", now - 3 * day);
    }

    private void addLot(String id, String name, String address, String tel, double lat, double lng, int fixed, int temp) {
        Lot lot = new Lot();
        lot.id = id;
        lot.name = name;
        lot.address = address;
        lot.tel = tel;
        lot.lat = lat;
        lot.lng = lng;
        for (int i = 1; i <= fixed + temp; i++) {
            Place place = new Place();
            place.fixed = i <= fixed;
            place.id = id + "-" + i;
            place.name = (place.fixed ? "F" : "T") + i;
            lot.places.add(place);
        }
        lots.put(id, lot);
    }

    private Car addCar(String plateId, String parkId, boolean in, boolean owned) {
        Car car = new Car();
        car.plateId = plateId;
        car.parkId = parkId;
        car.in = in;
        car.owned = owned;
        cars.put(plateId, car);
        return car;
    }

    private void message(String type, String msg, long at) {
        if (!messages.containsKey(type)) {
            messages.put(type, new ArrayList<Map<String, Object>>());
        }
        messages.get(type).add(obj("msg", msg, "time", time.format(new Date(at))));
    }

    @Override
    public synchronized Backend.Resp route(Backend.Req r) {
        if (!r.path.startsWith("/park/api/")) {
            return null;
        }
        switch (r.path.substring(r.path.lastIndexOf('/') + 1)) {
            case "index":
                return json(okNew(myCars(), "OK"));
            case "lockCar":
                return lockCar(r.p("lockType"), r.p("plateId"));
            case "record":
                return records(r);
            case "message_notification":
                List<Map<String, Object>> list = messages.get(r.p("type"));
                return pageOf(list == null ? new ArrayList<Map<String, Object>>() : list, r);
            case "getMonthCarRenewalOrder":
                return renewalOrder(r.p("plateId"), r.p("month"));
            case "getVipPayRecord":
                return pageOf(vipPayRecords, r);
            case "getTemporaryCarPaymentOrder":
                return temporaryOrder(r.p("plateId"));
            case "getProxyPayRecord":
                return pageOf(proxyPayRecords, r);
            case "getHistoryPlateId":
                List<Map<String, Object>> plates = new ArrayList<>();
                for (String plate : historyPlates) {
                    plates.add(obj("plateId", plate));
                }
                return json(okNew(plates, "OK"));
            case "goPay":
                return goPay(r.p("orderNum"), r.p("zffs"));
            case "nearbyParkingLot":
                return nearby(Double.parseDouble(r.p("lat")), Double.parseDouble(r.p("lng")));
            case "searchParkingLot":
                return search(r);
            case "parkingPlaces":
                return places(r.p("parkId"));
            case "booking":
                return book(r.p("parkId"), r.p("placeId"));
            case "bookingOrder":
                return bookingOrder(r.p("bookingId"));
            case "channels":
                if (!lots.containsKey(r.p("merchantsId"))) {
                    return refuse("商户不存在");
                }
                return json(okNew(Arrays.asList(obj("id", "ali-" + r.p("merchantsId"), "zffs", "2"),
                        obj("id", "wx-" + r.p("merchantsId"), "zffs", "3")), "OK"));
            case "autoLock":
                if ("POST".equals(r.method)) {
                    autoLock = Boolean.parseBoolean(r.p("autoLock"));
                }
                return json(okNew(autoLock, "OK"));
            case "suggest":
                String content = r.p("content");
                if (content == null || content.trim().isEmpty()) {
                    return refuse("意见内容不能为空");
                }
                suggestions.add(content);
                return json(okNew(null, "OK"));
            default:
                return refuse("unknown path " + r.path);
        }
    }

    static Backend.Resp refuse(String message) {
        return json(obj("code", "400", "message", message, "data", null));
    }

    private List<Map<String, Object>> myCars() {
        long now = System.currentTimeMillis();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Car car : cars.values()) {
            if (!car.owned) {
                continue;
            }
            long minutes = car.in ? (now - car.inTime) / 60_000L : 0;
            list.add(obj("plateId", car.plateId, "inOut", car.in ? "1" : "0", "inTime", time.format(new Date(car.inTime)),
                    "outTime", car.outTime == 0 ? "" : time.format(new Date(car.outTime)), "parkName", lots.get(car.parkId).name,
                    "lockStatus", car.lockStatus, "day", String.valueOf(minutes / 1440), "hour", String.valueOf(minutes / 60 % 24),
                    "min", String.valueOf(minutes % 60), "effectieTime", time.format(new Date(car.effective)),
                    "expiredTime", time.format(new Date(car.expired)), "remainingTime", String.valueOf(daysLeft(car.expired)),
                    "cardType", car.cardType, "parkId", car.parkId));
        }
        return list;
    }

    /** whole days until the card ends, negative once it has ended */
    private static long daysLeft(long expired) {
        return Math.floorDiv(expired - System.currentTimeMillis(), 24 * 3600_000L);
    }

    /** lockType "1" locks, "0" unlocks; only a car of mine that is in a lot, and not unlocked for good ("2") */
    private Backend.Resp lockCar(String lockType, String plateId) {
        Car car = cars.get(plateId);
        if (car == null || !car.owned) {
            return refuse("未找到车辆 " + plateId);
        }
        if (!car.in || "2".equals(car.lockStatus)) {
            return refuse("车辆不在场，不能锁车");
        }
        if (!"0".equals(lockType) && !"1".equals(lockType)) {
            return refuse("lockType must be 0 or 1");
        }
        car.lockStatus = lockType;
        return json(okNew(null, "1".equals(lockType) ? "已锁车" : "已解锁"));
    }

    private Backend.Resp records(Backend.Req r) {
        long from, to;
        try {
            from = day(r.p("startDate"), 0);
            to = day(r.p("endDate"), 1);
        } catch (ParseException e) {
            return json(obj("code", 400.0, "message", "日期格式不对", "data", null));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> record : parkRecords) {
            long in = parse((String) record.get("inTime"));
            if (in >= from && in < to) {
                list.add(record);
            }
        }
        return pageOf(list, r);
    }

    /** the start of a "yyyy-M-d" day, or of the day after (plusDays 1); no date: no bound */
    private static long day(String date, int plusDays) throws ParseException {
        if (date == null || date.trim().isEmpty()) {
            return plusDays == 0 ? Long.MIN_VALUE : Long.MAX_VALUE;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
        format.setLenient(false);
        Calendar c = Calendar.getInstance();
        c.setTime(format.parse(date.trim()));
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        return c.getTimeInMillis();
    }

    private long parse(String text) {
        try {
            return time.parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * page pageNum (from 1; less is the first) of pageSize rows, as {"list","total"}; these answers
     * carry their code as a decimal number, as their callers read it
     */
    private static Backend.Resp pageOf(List<Map<String, Object>> all, Backend.Req r) {
        int size = Integer.parseInt(r.p("pageSize"));
        int page = Math.max(1, Integer.parseInt(r.p("pageNum")));
        int from = Math.min(all.size(), (page - 1) * size);
        List<Map<String, Object>> rows = new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        return json(obj("code", 0.0, "message", "OK", "data", obj("list", rows, "total", all.size())));
    }

    private Backend.Resp renewalOrder(String plateId, String month) {
        Car car = cars.get(plateId);
        if (car == null || !car.owned) {
            return refuse("未找到车辆 " + plateId);
        }
        int months;
        try {
            months = Integer.parseInt(month);
        } catch (NumberFormatException e) {
            months = 0;
        }
        if (months < 1 || months > 12) {
            return refuse("续费月数须为 1 到 12");
        }
        Order order = newOrder("R", plateId, car.parkId);
        order.months = months;
        order.total = MONTH_FEE * months;
        order.discount = months == 12 ? YEAR_DISCOUNT : 0;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Math.max(car.expired, System.currentTimeMillis()));
        c.add(Calendar.MONTH, months);
        order.newExpiry = c.getTimeInMillis();
        Lot lot = lots.get(car.parkId);
        return json(okNew(obj("plateId", plateId, "parkId", car.parkId, "parkName", lot.name, "carType", car.cardType,
                "payMoney", String.valueOf(order.total - order.discount), "orderNum", order.orderNum,
                "orderTime", time.format(new Date(order.time)), "parkAddress", lot.address,
                "discountMoney", String.valueOf(order.discount), "effectieTime", time.format(new Date(car.effective)),
                "expiredTime", time.format(new Date(order.newExpiry)), "remainingTime", String.valueOf(daysLeft(order.newExpiry)),
                "totalMoney", String.valueOf(order.total)), "OK"));
    }

    private Order newOrder(String prefix, String plateId, String parkId) {
        Order order = new Order();
        order.orderNum = prefix + System.currentTimeMillis() / 1000 + (++orderSeq);
        order.kind = prefix;
        order.plateId = plateId;
        order.parkId = parkId;
        order.time = System.currentTimeMillis();
        orders.put(order.orderNum, order);
        return order;
    }

    /** what a car without a card owes for its stay: 5 for the first hour, then 3 an hour begun */
    private Backend.Resp temporaryOrder(String plateId) {
        Car car = plateId == null ? null : cars.get(plateId.trim().toUpperCase(Locale.ROOT));
        if (car == null || !car.in) {
            return refuse("未查到 " + plateId + " 的待缴费订单");
        }
        if (car.owned && daysLeft(car.expired) >= 0) {
            return refuse(plateId + " 有有效月卡，无需缴费");
        }
        historyPlates.remove(car.plateId);
        historyPlates.add(0, car.plateId);
        long now = System.currentTimeMillis();
        long hours = Math.max(1, (now - car.inTime + 3600_000L - 1) / 3600_000L);
        Order order = newOrder("T", car.plateId, car.parkId);
        order.total = 5 + 3 * (int) (hours - 1);
        long minutes = (now - car.inTime) / 60_000L;
        return json(okNew(obj("plateId", car.plateId, "parkId", car.parkId, "carType", car.cardType,
                "inTime", time.format(new Date(car.inTime)), "outTime", "", "atTime", minutes / 60 + "小时" + minutes % 60 + "分",
                "getTime", hours + "小时", "payCharge", String.valueOf(order.total), "parkName", lots.get(car.parkId).name,
                "chargePlan", "首小时5元，之后每小时3元", "orderNum", order.orderNum, "orderTime", time.format(new Date(order.time)),
                "discountPrice", "0", "calculateFeeHours", String.valueOf(hours), "totalMoney", String.valueOf(order.total),
                "payMoney", String.valueOf(order.total), "discountMoney", "0"), "OK"));
    }

    /** the order to hand to Alipay (zffs 2) or WeChat (3); both envelopes, as both callers read it */
    private Backend.Resp goPay(String orderNum, String zffs) {
        Order order = orderNum == null ? null : orders.get(orderNum);
        String refused = order == null ? "订单不存在" : order.paid ? "订单已支付"
                : !"2".equals(zffs) && !"3".equals(zffs) ? "不支持的支付方式" : null;
        if (refused != null) {
            return json(obj("code", "400", "message", refused, "resultCode", "400", "msg", refused, "data", null));
        }
        String amount = String.valueOf(order.total - order.discount);
        Map<String, Object> data = obj("sign", "out_trade_no=" + order.orderNum + "&total_amount=" + amount
                + "&subject=" + order.plateId, "callOrder", obj("appid", "wx-parking", "partnerid", order.parkId,
                "prepayid", "wx" + order.orderNum, "noncestr", Integer.toHexString(order.orderNum.hashCode()),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", Integer.toHexString((order.orderNum + amount).hashCode())));
        return json(obj("code", "0", "message", "OK", "resultCode", "0", "msg", "OK", "data", data));
    }

    /** the order of a booking, as a push carries it: fee in fen */
    private Backend.Resp bookingOrder(String bookingId) {
        Order order = bookingId == null ? null : orders.get(bookingId);
        if (order == null || !"B".equals(order.kind)) {
            return refuse("预约不存在");
        }
        return json(okNew(obj("ID", order.orderNum, "No", order.orderNum, "UserID", "13800000000", "MerchantsID", order.parkId,
                "ParkName", lots.get(order.parkId).name, "OrderTime", time.format(new Date(order.time)),
                "PaymentID", "pay-" + order.orderNum, "Fee", order.total * 100), "OK"));
    }

    private Map<String, Object> view(Lot lot) {
        int fixed = 0, temp = 0, freeFixed = 0, freeTemp = 0;
        for (Place place : lot.places) {
            if (place.fixed) {
                fixed++;
                freeFixed += place.booked ? 0 : 1;
            } else {
                temp++;
                freeTemp += place.booked ? 0 : 1;
            }
        }
        return obj("ID", lot.id, "name", lot.name, "address", lot.address, "tel", lot.tel, "lat", String.valueOf(lot.lat),
                "lng", String.valueOf(lot.lng), "totalFixed", fixed, "totalTemp", temp, "nowTotalFixed", freeFixed, "nowTotalTemp", freeTemp);
    }

    /** the lots within 5 km, nearest first */
    private Backend.Resp nearby(final double lat, final double lng) {
        List<Lot> near = new ArrayList<>();
        for (Lot lot : lots.values()) {
            if (km(lat, lng, lot) <= 5) {
                near.add(lot);
            }
        }
        near.sort((a, b) -> Double.compare(km(lat, lng, a), km(lat, lng, b)));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Lot lot : near) {
            list.add(view(lot));
        }
        return json(okNew(list, "OK"));
    }

    private static double km(double lat, double lng, Lot lot) {
        double dLat = Math.toRadians(lot.lat - lat), dLng = Math.toRadians(lot.lng - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lot.lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** page pageNum (from 0) of pageSize lots whose name or address holds the keyword */
    private Backend.Resp search(Backend.Req r) {
        String keyword = r.p("keyword") == null ? "" : r.p("keyword").trim();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Lot lot : lots.values()) {
            if (!keyword.isEmpty() && (lot.name.contains(keyword) || lot.address.contains(keyword))) {
                found.add(view(lot));
            }
        }
        int size = Integer.parseInt(r.p("pageSize"));
        int from = Math.min(found.size(), Math.max(0, Integer.parseInt(r.p("pageNum"))) * size);
        return json(okNew(found.subList(from, Math.min(found.size(), from + size)), "OK"));
    }

    private Backend.Resp places(String parkId) {
        Lot lot = lots.get(parkId);
        if (lot == null) {
            return refuse("车场不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Place place : lot.places) {
            list.add(obj("id", place.id, "name", place.name, "fixed", place.fixed, "booked", place.booked));
        }
        return json(okNew(list, "OK"));
    }

    private Backend.Resp book(String parkId, String placeId) {
        Lot lot = lots.get(parkId);
        for (Place place : lot == null ? new ArrayList<Place>() : lot.places) {
            if (place.id.equals(placeId)) {
                if (place.booked) {
                    return refuse("车位 " + place.name + " 已被预约");
                }
                place.booked = true;
                Order order = newOrder("B", null, parkId);
                order.total = BOOKING_FEE;
                // the cloud pushes the booking's order to the phone, whose pay page opens with it
                System.out.println("push to 13800000000: booking " + order.orderNum + " of " + place.name + " to pay");
                return json(okNew(obj("id", place.id, "name", place.name, "bookingId", order.orderNum), "预约成功"));
            }
        }
        return refuse("车位不存在");
    }
}
