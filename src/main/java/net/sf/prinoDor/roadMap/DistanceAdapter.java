package net.sf.prinoDor.roadMap;

public class DistanceAdapter {

    private static final boolean DEBUG = false;
	Road road;

    float[] partial;

    float[] mapDistances;

    float[] data;

    int[] index;

    public DistanceAdapter() {
    }
    
    public DistanceAdapter(Road road) {
        this.road = road;
    }

    public void setPartialDistances(float[] f) {
        partial = f;
    }

    public void setMapDistances(float[] f) {
        mapDistances = f;
    }

    public float[] adapt(float[] data) {
        // An identity index makes mapDistances and partial positions point straight into data.
        index = new int[data.length];
        for (int i = 0; i < data.length; i++)
            index[i] = i;
        return adapt(data, index);
    }

    /**
     * Changes data in place and returns that same array; mapDistances and partial must be set
     * first.
     */
    public float[] adapt(float[] data, int[] index) {
        
        this.data = data;
        this.index = index;
        
        // expand road sections according to mapDistances
        for (int i = 1; i < mapDistances.length; i++)
            expand(i - 1, i, mapDistances[i] - mapDistances[i - 1]);

        // expand intermediates according to partials
        int firstRef = 0;
        // A zero entry moves the reference without stretching, a positive one stretches from the
        // last reference, and a negative one changes nothing.
        for (int i = 1; i < partial.length; i++) {
            if (partial[i] == 0) {
                firstRef = i;
            } else if (partial[i] > 0) {
                expand(firstRef, i, partial[i]);
                firstRef = i;
            }
        }

        return data;
    }

    /**
     * Stretches data between index[firstRef] and index[secondRef] so their difference becomes
     * newDist, then shifts every later value by the same change. Example: data 0,2,4,6 with refs
     * at 0 and 2 and newDist 8 gives factor 2 and inc 4, so 0,4,8,10. Refs of equal value cannot
     * be stretched: the values between keep theirs and the second ref is set newDist further.
     */
    private void expand(int firstRef, int secondRef, double newDist) {
        
        int ptFirstRef = index[firstRef];
        int ptSecondRef = index[secondRef];

        double actDist = this.data[ptSecondRef] - this.data[ptFirstRef];
        double factor = actDist == 0 ? 1 : newDist / actDist;

        // rearrange act positions:
        double startValue = this.data[ptFirstRef];
        for (int i = ptFirstRef + 1; i <= ptSecondRef; ++i)
            this.data[i] = (float) (startValue + (this.data[i] - startValue) * factor);
        this.data[ptSecondRef] = (float) (startValue + newDist);

        // go on in the stream and adapt positions:
        float inc = (float) (newDist - actDist);
        for (int i = ptSecondRef + 1; i < this.data.length; ++i)
            this.data[i] += inc;
    }
}
