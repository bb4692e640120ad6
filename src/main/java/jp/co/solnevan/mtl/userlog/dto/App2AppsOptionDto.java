package jp.co.solnevan.mtl.userlog.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One app-to-app campaign entry: a = attr, b = installed app's package, c = date, d = from.
 */
public class App2AppsOptionDto implements Parcelable {

    public static final Parcelable.Creator<App2AppsOptionDto> CREATOR = new App2AppsOptionDtoCreator();

    public String a;
    public String b;
    public String c;
    public String d;

    App2AppsOptionDto(Parcel source) {
        a = source.readString();
        b = source.readString();
        c = source.readString();
        d = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(a);
        dest.writeString(b);
        dest.writeString(c);
        dest.writeString(d);
    }
}
