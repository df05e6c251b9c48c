/*
 * Holds a floating text label with a velocity and an age, and fades it out over a fixed lifetime.
 */
package app.hud;

import java.util.Random;

public class Particle {

    public String text;
    public boolean randomized;
    public float vy = 0;
    public float vx = 0;
    public int age = 0, lifetime = 1000;

    /**
     * Alpha eases from 1 at age 0 to 0 at lifetime along a quarter cosine, so age 500 of 1000
     * gives cos(π/4), about 0.71.
     */
    public float getAlpha(){
        return (float) Math.cos(((double)age) * Math.PI / 2 / (double)lifetime);
    }

    /**
     * Returns true once the particle has expired.
     */
    public boolean advance(long elapsed) {
        age += elapsed;
        return age >= lifetime;
    }

    public Particle(double amount, float vx, float vy){
        this.text = FormatUtil.formatDouble(amount);
        this.vx = vx;
        this.vy = vy;
    }

    public Particle(String text, boolean randomized){
        this.text = text;
        this.randomized = randomized;

        Random r = new Random();

        float angle = (float) (r.nextFloat() * Math.PI * 2);
        float velocity = r.nextFloat();

        if (randomized) {
            // Picks a random direction at up to a third of a unit per step, with x shifted by -0.1
            // so particles drift left.
            this.vx = (float) (Math.cos(angle) * velocity) / 3 - 0.1f;
            this.vy = (float) (Math.sin(angle) * velocity) / 3;
        }

    }

}
