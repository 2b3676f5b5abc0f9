// Stand-in for the Baidu search SDK's TransitRoutePlanOption: a bus plan request.
package com.baidu.mapapi.search.route;

/**
 * This stub's search ignores city and treats every policy but EBUS_WALK_FIRST as time first.
 */
public class TransitRoutePlanOption {
    public enum TransitPolicy {
        EBUS_TIME_FIRST, EBUS_TRANSFER_FIRST, EBUS_WALK_FIRST, EBUS_NO_SUBWAY
    }

    String city;
    TransitPolicy policy = TransitPolicy.EBUS_TIME_FIRST;
    PlanNode from, to;

    public TransitRoutePlanOption city(String city) { this.city = city; return this; }

    public TransitRoutePlanOption policy(TransitPolicy policy) { this.policy = policy; return this; }

    public TransitRoutePlanOption from(PlanNode from) { this.from = from; return this; }

    public TransitRoutePlanOption to(PlanNode to) { this.to = to; return this; }
}
