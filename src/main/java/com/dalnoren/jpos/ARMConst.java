package com.dalnoren.jpos;

/**
 * Constants shared by the device services; DeviceServiceCAT implements it and reads none yet.
 */
public interface ARMConst
{
}
