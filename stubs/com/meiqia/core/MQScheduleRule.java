// Stand-in for the customer-chat SDK's schedule rule: how a conversation is routed when a group
// is set.
package com.meiqia.core;

public enum MQScheduleRule {
    REDIRECT_GROUP
}
