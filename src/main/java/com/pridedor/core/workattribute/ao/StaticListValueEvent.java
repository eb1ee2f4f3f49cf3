/*
 * Empty marker event, carrying no data, published by StaticListValueAOServiceEventPublisher.
 */
package com.pridedor.core.workattribute.ao;

class StaticListValueEvent {

    StaticListValueEvent() {
    }
}
