// Stand-in for the ksoap2 library (not served by any registry here): the app only declares fields of this type.
package org.ksoap2.serialization;

public class MarshalBase64 {
}
