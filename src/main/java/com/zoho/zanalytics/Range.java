/*
 * Immutable pair of two values with value-based equality. equals uses Objects.equals on KitKat and
 * later, and an equivalent null-safe comparison before that, so both paths give the same result.
 */
package com.zoho.zanalytics;

import android.os.Build;

import java.util.Objects;

class Range<F, L> {

    final F first;

    final L second;

    Range(F first, L second){
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Range))
            return false;

        Range<?, ?> pair = (Range<?, ?>) o;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.equals(pair.first, this.first) && Objects.equals(pair.second, this.second);
        }else{
            return (pair.first == null ? this.first == null : pair.first.equals(this.first))
                    && (pair.second == null ? this.second == null : pair.second.equals(this.second));
        }
    }

    @Override
    public int hashCode() {
        // XOR of both hashes, with 0 for null. Range(a, b) and Range(b, a) therefore share a hash,
        // while equal ranges always do.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "Range{" + first + " " + second + '}';
    }
}
