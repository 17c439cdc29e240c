package garvelix.tokunbocars.models;

/**
 * One message of a ticket thread: who wrote it, when, and the text.
 */
public class TicketContent {

    private String name;
    private String date;
    private String message;

    public TicketContent(String name, String date, String message) {
        this.name = name;
        this.date = date;
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }
}
