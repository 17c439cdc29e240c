/*
 * Detailed view of one order: besides the fields of an Orders row it carries the stock id, car
 * status, payment plan and a month value, all as strings fixed at construction. OrderInfoViewModel
 * fills it by position from one JSON object, so the parameter order here must match that model's
 * key array.
 */
package garvelix.tokunbocars.models;

public class OrderInfo {
    private String order_id;
    private String stock_id;
    private String price;
    private String order_date;
    private String status;
    private String car_status;
    private String pay_plan;
    private String month;
    private String car_name;

    /**
     * All parameters are Strings, so a reordering still compiles but mislabels data.
     */
    public OrderInfo(String order_id, String stock_id, String price, String order_date, String status, String car_status, String pay_plan, String month, String car_name) {
        this.order_id = order_id;
        this.stock_id = stock_id;
        this.price = price;
        this.order_date = order_date;
        this.status = status;
        this.car_status = car_status;
        this.pay_plan = pay_plan;
        this.month = month;
        this.car_name = car_name;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getStock_id() {
        return stock_id;
    }

    public String getPrice() {
        return price;
    }

    public String getOrder_date() {
        return order_date;
    }

    public String getStatus() {
        return status;
    }

    public String getCar_status() {
        return car_status;
    }

    public String getPay_plan() {
        return pay_plan;
    }

    public String getMonth() {
        return month;
    }

    public String getCar_name() {
        return car_name;
    }
}
