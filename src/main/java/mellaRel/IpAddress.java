/*
 * Looks up host addresses by walking every network interface and every address on it with
 * java.net.NetworkInterface. All three methods write to one shared static field. Each one
 * overwrites it with every matching address it meets and then returns it.
 */
package mellaRel;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class IpAddress {
	private static String ip = null;
	public static String getIPv4() throws SocketException {
		Enumeration<NetworkInterface> ninterfaces = NetworkInterface.getNetworkInterfaces();
		//Iterate over the network interfaces
		while(ninterfaces.hasMoreElements()) {
			NetworkInterface ninterface = ninterfaces.nextElement();
			Enumeration<InetAddress> addresses = ninterface.getInetAddresses();
			//Iterate over the IP addresses
			while(addresses.hasMoreElements() && !ninterface.isLoopback()) {
				InetAddress address = addresses.nextElement();
				//Keep only IPv4 addresses
				if(address instanceof Inet4Address) {
					ip = address.getHostAddress();
				
				}
			}
			
		}
		return ip;
	}
	/**
	 * This is an instance method, but it writes the same static field as the two static methods.
	 */
	public String getIPv6() throws SocketException {
		Enumeration<NetworkInterface> ninterfaces = NetworkInterface.getNetworkInterfaces();
		//Iterate over the network interfaces
		while(ninterfaces.hasMoreElements()) {
			NetworkInterface ninterface = ninterfaces.nextElement();
			Enumeration<InetAddress> addresses = ninterface.getInetAddresses();
			//Iterate over the IP addresses
			while(addresses.hasMoreElements() && !ninterface.isLoopback())  {
				InetAddress address = addresses.nextElement();
				//Keep only IPv6 addresses
				if(address instanceof Inet6Address) {
					ip = address.getHostAddress();
				}
			}
		}
		return ip;
	}
	public static String getLoopback() throws SocketException {
		Enumeration<NetworkInterface> ninterfaces = NetworkInterface.getNetworkInterfaces();
		//Iterate over the network interfaces
		while(ninterfaces.hasMoreElements()) {
			NetworkInterface ninterface = ninterfaces.nextElement();
			Enumeration<InetAddress> addresses = ninterface.getInetAddresses();
			//Iterate over the IP addresses
			while(addresses.hasMoreElements() && ninterface.isLoopback()) {
				InetAddress address = addresses.nextElement();
				ip = address.getHostAddress();
			
			}
		}
		return ip;
	}
}
