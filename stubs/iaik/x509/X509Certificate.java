/*
 * Stand-in for the commercial cryptography library (iaik) that no registry serves: the
 * certificate type, only named by the program.
 */
package iaik.x509;

public class X509Certificate {
}
