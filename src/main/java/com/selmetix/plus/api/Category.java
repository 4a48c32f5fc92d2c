/*
 * Category model with an id, a name and a short description. Gson fills it through the serialized
 * names, and it can be passed between Android components in a Parcel. writeToParcel writes the
 * three strings in a fixed order, and CREATOR reads them back through the setters in that same
 * order.
 */
package com.selmetix.plus.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Category implements Parcelable {

    @SerializedName("category_id")
    private String categoryId;

    @SerializedName("category_name")
    private String categoryName;

    @SerializedName("category_short_description")
    private String categoryShortDescription;

    /**
     * The reads must follow writeToParcel's order exactly: id, then name, then description.
     * Swapping either side would silently move values into the wrong fields.
     */
    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            Category category = new Category();
            category.setCategoryId(in.readString());
            category.setCategoryName(in.readString());
            category.setCategoryShortDescription(in.readString());
            return category;
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryShortDescription() {
        return categoryShortDescription;
    }

    @Override
    public int describeContents() {
        // The parcel holds only strings and no file descriptors, so there are no special content
        // flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.categoryId);
        dest.writeString(this.categoryName);
        dest.writeString(this.categoryShortDescription);
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryShortDescription(String categoryShortDescription) {
        this.categoryShortDescription = categoryShortDescription;
    }
}
