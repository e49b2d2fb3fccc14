/*
 * Immutable ML Kit PointF3D that keeps x, y and z in final fields and returns them from the
 * getters. Equality compares the Float.floatToIntBits patterns with those of any PointF3D, so NaN
 * equals NaN while 0.0f and -0.0f differ. hashCode mixes the same bits, so equal FloatPoint3Ds
 * always hash alike.
 */
package vision.geometry;

import com.google.mlkit.vision.common.PointF3D;

public final class FloatPoint3D extends PointF3D {
    public final float x;
    public final float y;
    public final float z;

    public FloatPoint3D(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public final boolean equals(Object object) {
        boolean z = true;
        if (object == this) {
            return true;
        }
        // Any PointF3D can compare equal, not only a FloatPoint3D, because the other point's
        // values are read through its getters.
        if (object instanceof PointF3D) {
            PointF3D point3D = (PointF3D) object;
            float f = this.x;
            float f2 = this.y;
            float f3 = this.z;
            float x = point3D.getX();
            float y = point3D.getY();
            float z2 = point3D.getZ();
            if (!(Float.floatToIntBits(f) == Float.floatToIntBits(x) && Float.floatToIntBits(f2) == Float.floatToIntBits(y) && Float.floatToIntBits(f3) == Float.floatToIntBits(z2))) {
                z = false;
            }
            return z;
        }
        return false;
    }

    @Override
    public final float getX() {
        return this.x;
    }

    @Override
    public final float getY() {
        return this.y;
    }

    @Override
    public final float getZ() {
        return this.z;
    }

    @Override
    public final int hashCode() {
        int floatToIntBits = Float.floatToIntBits(this.x);
        int floatToIntBits2 = Float.floatToIntBits(this.y);
        // The x bits are XORed with 1000003 and multiplied by it, then y is mixed in the same way,
        // then z is XORed in last. The int overflow wraps silently.
        return ((((floatToIntBits ^ 1000003) * 1000003) ^ floatToIntBits2) * 1000003) ^ Float.floatToIntBits(this.z);
    }

    @Override
    public final String toString() {
        float f = this.x;
        float f2 = this.y;
        float f3 = this.z;
        // 65 is only the starting capacity; the builder grows if the text is longer.
        StringBuilder sb = new StringBuilder(65);
        sb.append("PointF3D{x=");
        sb.append(f);
        sb.append(", y=");
        sb.append(f2);
        sb.append(", z=");
        sb.append(f3);
        sb.append("}");
        return sb.toString();
    }
}
