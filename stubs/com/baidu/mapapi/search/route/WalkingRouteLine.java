// Stand-in for the Baidu search SDK's WalkingRouteLine: one walking plan, one step from start to end.
package com.baidu.mapapi.search.route;

import java.util.Collections;
import java.util.List;

/**
 * Here a line always has one step covering the whole distance, not one per turn.
 */
public class WalkingRouteLine {
    public static class WalkingStep {
        private final String instructions;

        WalkingStep(String instructions) {
            this.instructions = instructions;
        }

        public String getInstructions() {
            return instructions;
        }
    }

    private final int distance, duration;
    private final List<WalkingStep> steps;

    WalkingRouteLine(int distance, int duration) {
        this.distance = distance;
        this.duration = duration;
        steps = Collections.singletonList(new WalkingStep("步行" + distance + "米,到达终点"));
    }

    /** metres */
    public int getDistance() {
        return distance;
    }

    /** seconds */
    public int getDuration() {
        return duration;
    }

    public List<WalkingStep> getAllStep() {
        return steps;
    }
}
