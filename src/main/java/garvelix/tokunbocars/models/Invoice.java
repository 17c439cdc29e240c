/*
 * Read-only summary of one invoice: every field is the raw text that the invoice list parser in
 * InvoiceViewModel pulls from each JSON entry, and there are no setters. That parser passes values
 * by position in the order of its key array, so reordering these constructor parameters would
 * shift values between fields without any compile error.
 */
package garvelix.tokunbocars.models;

public class Invoice {
    private String invoice_id;
    private String order_id;
    private String stock_id;
    private String car_name;
    /**
     * The amount stays a string, so any arithmetic needs parsing by the caller.
     */
    private String pay_amount;
    private String date;
    private String pay_status;
    private String due_date;

    public Invoice(String invoice_id, String order_id, String stock_id, String car_name, String pay_amount, String date, String pay_status, String due_date) {
        this.invoice_id = invoice_id;
        this.order_id = order_id;
        this.stock_id = stock_id;
        this.car_name = car_name;
        this.pay_amount = pay_amount;
        this.date = date;
        this.pay_status = pay_status;
        this.due_date = due_date;
    }

    public String getInvoice_id() {
        return invoice_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getStock_id() {
        return stock_id;
    }

    public String getCar_name() {
        return car_name;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public String getDate() {
        return date;
    }

    public String getPay_status() {
        return pay_status;
    }

    public String getDue_date() {
        return due_date;
    }
}
