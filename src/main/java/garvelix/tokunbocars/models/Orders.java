/*
 * One row of a user's order history: id, price, date, status and car name, stored as strings set
 * once and read through getters. OrderHistoryModel constructs these by position from each data
 * entry.
 */
package garvelix.tokunbocars.models;

public class Orders {
    private String order_id;
    private String price;
    private String order_date;
    private String status;
    private String car_name;

    public Orders(String order_id, String price, String order_date, String status, String car_name) {
        this.order_id = order_id;
        this.price = price;
        this.order_date = order_date;
        this.status = status;
        this.car_name = car_name;
    }

    public String getOrder_id() {
        return order_id;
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

    public String getCar_name() {
        return car_name;
    }

}
