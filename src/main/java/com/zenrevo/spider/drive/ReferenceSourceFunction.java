/*
 * Pairs a speed and a torque ReferenceSource; ReferenceSourceBase holds one of these for each of
 * its add, max and min entries. Plain fields with no null checks or notifications.
 */
package com.zenrevo.spider.drive;

public class ReferenceSourceFunction
{
    private ReferenceSource speed;
    private ReferenceSource torque;

    public ReferenceSource getSpeed()
    {
        return speed;
    }

    public void setSpeed( final ReferenceSource speed )
    {
        this.speed = speed;
    }

    public ReferenceSource getTorque()
    {
        return torque;
    }

    public void setTorque( final ReferenceSource torque )
    {
        this.torque = torque;
    }
}
