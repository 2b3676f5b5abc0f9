// Stand-in for the Baidu search SDK's TransitRouteLine: one bus plan, its walking and bus steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.VehicleInfo;
import java.util.List;

/**
 * Holds only steps and a duration, and its step type has no SUBWAY value, unlike the SDK's, so a
 * plan here never includes a subway ride.
 */
public class TransitRouteLine {
    public static class TransitStep {
        public enum TransitRouteStepType {
            BUSLINE, WAKLING
        }

        private final TransitRouteStepType stepType;
        private final int distance;
        private final VehicleInfo vehicleInfo;
        private final String instructions;

        TransitStep(TransitRouteStepType stepType, int distance, VehicleInfo vehicleInfo, String instructions) {
            this.stepType = stepType;
            this.distance = distance;
            this.vehicleInfo = vehicleInfo;
            this.instructions = instructions;
        }

        public TransitRouteStepType getStepType() {
            return stepType;
        }

        /** metres */
        public int getDistance() {
            return distance;
        }

        /** the bus; null on a walking step */
        public VehicleInfo getVehicleInfo() {
            return vehicleInfo;
        }

        public String getInstructions() {
            return instructions;
        }
    }

    private final List<TransitStep> steps;
    private final int duration;

    TransitRouteLine(List<TransitStep> steps, int duration) {
        this.steps = steps;
        this.duration = duration;
    }

    public List<TransitStep> getAllStep() {
        return steps;
    }

    /** seconds */
    public int getDuration() {
        return duration;
    }
}
