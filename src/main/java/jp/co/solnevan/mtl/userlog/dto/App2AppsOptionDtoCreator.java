/*
 * Recreates App2AppsOptionDto objects from an Android Parcel and allocates arrays of them, with
 * the framework-facing Creator methods delegating to the public helpers.
 */
package jp.co.solnevan.mtl.userlog.dto;

import android.os.Parcel;
import android.os.Parcelable;

class App2AppsOptionDtoCreator implements Parcelable.Creator<App2AppsOptionDto> {

    @Override
    public App2AppsOptionDto createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public App2AppsOptionDto[] newArray(int size) {
        return createArray(size);
    }

    public App2AppsOptionDto fromParcel(Parcel source) {
        // The Parcel is positional, so the constructor must read values in the same order they
        // were written.
        return new App2AppsOptionDto(source);
    }

    public App2AppsOptionDto[] createArray(int size) {
        // Every slot starts as null.
        return new App2AppsOptionDto[size];
    }
}
