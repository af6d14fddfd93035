/*
 * Rounds floats to a fixed number of decimal places: it scales by a power of ten, rounds to the
 * nearest integer and divides back. The count comes from the resource setting and defaults to 2.
 */
package net.sf.prinoDor.util;

/**
 * Rounds floats to a set number of decimals, two unless prinoDor.km.dec gives another count.
 */
public class ArrangeDecimal {
    private float digitFactor = 100.0f;
    
    public ArrangeDecimal() {
        ResManager res = ResManager.getInstance();
        int nDigits = res.getInt("prinoDor.km.dec", 2);
        digitFactor = setDecimals(nDigits);
    }
    
    public float setDecimals(int decimals) {
        digitFactor = 1;
        for (int i=0; i<decimals; i++)
            digitFactor *= 10;
        return digitFactor;
    }
    
    /**
     * With factor 100: 3.14159 gives 314.159, rounds to 314, then gives 3.14.
     */
    public float compute(float number) {
        return Math.round(number*digitFactor)/digitFactor;
    }
    
    public float[] compute(float[] data) {
        for (int i=0; i<data.length; i++) {
            data[i] = compute(data[i]);
        }
        return data;
    }
    
}
