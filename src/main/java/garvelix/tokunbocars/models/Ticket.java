/*
 * Immutable holder for one ticket's id, subject, department and date strings, made Parcelable so
 * it can be passed between Android components.
 */
package garvelix.tokunbocars.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Ticket implements Parcelable{

    private String tid;
    private String sub;
    private String dept;
    private String date;


    public Ticket(String tid, String sub, String dept, String date) {
        this.tid = tid;
        this.sub = sub;
        this.dept = dept;
        this.date = date;
    }

    /**
     * Reads the four strings in the same order writeToParcel writes them; changing one order
     * without the other would shift values into the wrong fields.
     */
    protected Ticket(Parcel in) {
        tid = in.readString();
        sub = in.readString();
        dept = in.readString();
        date = in.readString();
    }

    public static final Creator<Ticket> CREATOR = new Creator<Ticket>() {
        @Override
        public Ticket createFromParcel(Parcel in) {
            return new Ticket(in);
        }

        @Override
        public Ticket[] newArray(int size) {
            return new Ticket[size];
        }
    };

    public String getTid() {
        return tid;
    }

    public String getSub() {
        return sub;
    }

    public String getDept() {
        return dept;
    }

    public String getDate() {
        return date;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tid);
        dest.writeString(sub);
        dest.writeString(dept);
        dest.writeString(date);
    }
}
