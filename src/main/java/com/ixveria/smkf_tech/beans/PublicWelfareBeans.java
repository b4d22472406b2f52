/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public  class PublicWelfareBeans  implements Serializable {
}
