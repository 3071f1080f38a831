/*
 * Carries one detection result, made of the main face box, the list of kept face boxes and a
 * centre point, so it can pass between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the fields in the same order (centre point, main face, then face
 * list); changing one without the other would misread the parcel. A null main face is carried
 * through by writeParcelable and readParcelable.
 */
package com.zalrolix.fplib.facedetection;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalrolix.fplib.mode.WDFace;

import java.util.List;

public class WDFaceResult implements Parcelable {
    /**
     * 人脸中心位置
     */
    private PointF centerPoint;

    /**
     * 脸部位置信息
     */
    private WDFace face;

    /**
     * 所有脸部位置信息, 最多10个
     */
    private List<WDFace> faces;


    public WDFaceResult(WDFace face, List<WDFace> faces, PointF centerPoint) {
        this.face = face;
        this.faces = faces;
        this.centerPoint = centerPoint;
    }

    protected WDFaceResult(Parcel in) {
        centerPoint = in.readParcelable(PointF.class.getClassLoader());
        face = in.readParcelable(WDFace.class.getClassLoader());
        faces = in.createTypedArrayList(WDFace.CREATOR);
    }

    public WDFace getFace() {
        return face;
    }

    public List<WDFace> getFaces() {
        return faces;
    }

    public PointF getCenterPoint() {
        return centerPoint;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(centerPoint, flags);
        dest.writeParcelable(face, flags);
        dest.writeTypedList(faces);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild instances from a parcel, through the Parcel
     * constructor.
     */
    public static final Creator<WDFaceResult> CREATOR = new Creator<WDFaceResult>() {
        @Override
        public WDFaceResult createFromParcel(Parcel in) {
            return new WDFaceResult(in);
        }

        @Override
        public WDFaceResult[] newArray(int size) {
            return new WDFaceResult[size];
        }
    };
}
