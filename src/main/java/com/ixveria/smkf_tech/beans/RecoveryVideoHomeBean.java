/*
 * Pairs a Name with a single HealthOutBean, both in public fields.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public  class RecoveryVideoHomeBean  implements Serializable {
   public String Name ;
   public HealthOutBean HostList;
}
