/*
 * Mutable holder for one round of collected device data. Every string field starts as an empty
 * string and every numeric field starts at zero, so a field that was never filled reads as empty
 * or 0 rather than null.
 */
package app;

/**
 * 设备信息快照类，用于存储采集到的设备信息
 */
public final class DeviceSnapshot implements Cloneable {

    public String imei = "";
    
    public String model = "";
    
    public String osVersion = "";
    
    public String brand = "";
    
    public String androidId = "";
    
    public String manufacturer = "";
    
    public String screenSize = "";
    
    public String oaid = "";
    
    public String qimei = "";
    
    public int sdkLevel = 0;
    
    public String wifiInfo = "";
    
    public long density = 0L;
    
    public int orientation = 0;
    
    public String networkName = "";
    
    public String carrierName = "";
    
    public String operatorName = "";
    
    public long totalMemory = 0L;
    
    public int cpuCount = 0;

}
