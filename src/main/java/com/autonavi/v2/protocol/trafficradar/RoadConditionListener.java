package com.autonavi.v2.protocol.trafficradar;

/**
 * Receives events from RoadCondition as a string: broadcast text, a traffic panel picture id, or
 * an error message.
 */
public interface RoadConditionListener {
	public enum EventType{
		RECEIVE_MESSAGE,
		RECEIVE_TIB_ID,
		ERROR
	}
	
	public void onRouteConditionChange(EventType type,String data);
}
