/*
 * Forwards JmDNS service discovery events to the handler set through setAirPlay, passing each
 * added, removed or resolved event unchanged. The listener holds no discovery state of its own.
 */
package com.symetix.xue.airplay;

import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;

public class AirPlayListener implements ServiceListener {
  private airplay handler;

  public AirPlayListener() {
  }
  
  /**
   * Call this before the listener receives events; while no handler is set, each event method
   * throws NullPointerException.
   */
  public void setAirPlay(airplay serviceHandler) {
	  this.handler = serviceHandler;
  }
  
  public interface airplay{
	  public void _serviceAdded(ServiceEvent event);
	  public void _serviceRemoved(ServiceEvent event);
	  public void _serviceResolved(ServiceEvent event);
  }

  @Override
  public void serviceAdded(ServiceEvent event) { // 发现设备
      handler._serviceAdded(event);
  }

  @Override
  public void serviceRemoved(ServiceEvent event) { // 移除设备
	  handler._serviceRemoved(event);
  }

  @Override
  public void serviceResolved(ServiceEvent event) { // 解析设备
	  handler._serviceResolved(event);
  }

}
