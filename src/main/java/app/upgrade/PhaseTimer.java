/*
 * Counts elapsed time toward a duration and holds a random starting angle in [0, 2π); cosine falls
 * from 1 to 0 over that span.
 */
package app.upgrade;

import java.util.Random;

public class PhaseTimer {
    int elapsed=0, duration=1000;
    float phase;
    PhaseTimer(Random rnd){phase = (float)(rnd.nextFloat() * Math.PI*2);}
    float cosine(){
        return (float)Math.cos(elapsed*(Math.PI/2)/duration);
    }
    //return true when done
    boolean advance(long dt){
        elapsed += dt;
        return elapsed >= duration;
    }
}
