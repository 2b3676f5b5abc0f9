// Stand-in for the Baidu search SDK's DrivingRouteLine: one driving plan, one step from start to end.
package com.baidu.mapapi.search.route;

import java.util.Collections;
import java.util.List;

public class DrivingRouteLine {
    public static class DrivingStep {
        private final String instructions;

        DrivingStep(String instructions) {
            this.instructions = instructions;
        }

        public String getInstructions() {
            return instructions;
        }
    }

    private final int distance, duration;
    private final List<DrivingStep> steps;

    DrivingRouteLine(int distance, int duration) {
        this.distance = distance;
        this.duration = duration;
        // A plan always has exactly one step, a single "drive N metres and arrive" instruction.
        // The SDK gives a step for each part of the route.
        steps = Collections.singletonList(new DrivingStep("驾车" + distance + "米,到达终点"));
    }

    /** metres */
    public int getDistance() {
        return distance;
    }

    /** seconds */
    public int getDuration() {
        return duration;
    }

    public List<DrivingStep> getAllStep() {
        return steps;
    }
}
