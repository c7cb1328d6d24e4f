/*
 * Serializable holder for one elevator failure: contract detail id, elevator number, address and
 * direction, kept in public fields that the constructor sets.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import java.io.Serializable;

public class elevatorFailure implements Serializable{

    public int ContractDetailid;
    public String ElevatorNumber;
    public String Address;
    public int Direction;

    public elevatorFailure(int contractDetailid, String elevatorNumber, String address
                           , int direction) {
        ContractDetailid = contractDetailid;
        ElevatorNumber = elevatorNumber;
        Address = address;
        Direction = direction;
    }
}
