/*
 * Full detail of one invoice, holding every Invoice field plus payment details, method and
 * reference. All eleven values are strings set once in the constructor and read only through
 * getters. InvoiceInfoViewModel builds it from a single JSON object, passing values by position in
 * the order of its key array, so the parameter order here and that array must stay in step.
 */
package garvelix.tokunbocars.models;

public class InvoiceInfo {
    private String invoice_id;
    private String order_id;
    private String stock_id;
    private String car_name;
    private String pay_amount;
    private String pay_details;
    private String date;
    private String pay_meth;
    private String pay_status;
    private String pay_ref;
    private String due_date;

    /**
     * Every parameter is a String, so a swapped pair compiles without error but mislabels data.
     */
    public InvoiceInfo(String invoice_id, String order_id, String stock_id, String car_name, String pay_amount, String pay_details, String date, String pay_meth, String pay_status, String pay_ref, String due_date) {
        this.invoice_id = invoice_id;
        this.order_id = order_id;
        this.stock_id = stock_id;
        this.car_name = car_name;
        this.pay_amount = pay_amount;
        this.pay_details = pay_details;
        this.date = date;
        this.pay_meth = pay_meth;
        this.pay_status = pay_status;
        this.pay_ref = pay_ref;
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

    public String getPay_details() {
        return pay_details;
    }

    public String getDate() {
        return date;
    }

    public String getPay_meth() {
        return pay_meth;
    }

    public String getPay_status() {
        return pay_status;
    }

    public String getPay_ref() {
        return pay_ref;
    }

    public String getDue_date() {
        return due_date;
    }
}
