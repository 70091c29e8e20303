package cz.mitador.martinmatousek.fdbcztvprogram.utils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Wakes the TV with a Wake-on-LAN magic packet. Does network I/O, so it must not run on the main
 * thread.
 */
public class WakeOnLan {

    /**
     * UDP port 9 is the usual Wake-on-LAN port. Nothing is read back, so a sleeping TV gives no
     * error.
     */
    private static final int PORT = 9;

    /**
     * Sends 6 x 0xFF followed by the MAC 16 times, by UDP to the broadcast address of the ip's
     * /24 network (192.168.1.20 gives 192.168.1.255).
     *
     * @param mac "aa:bb:cc:dd:ee:ff" (":" or "-" between the bytes)
     */
    public static void sendWakeOnLan(String ip, String mac) throws Exception {
        // Only ':' and '-' split the bytes. Any other separator, or none, leaves fewer than six
        // pieces and throws.
        String[] hex = mac.split("[:\\-]");
        if (hex.length != 6) {
            throw new IllegalArgumentException("Invalid MAC address: " + mac);
        }
        byte[] macBytes = new byte[6];
        for (int i = 0; i < 6; i++) {
            // A piece that is not hex throws NumberFormatException.
            macBytes[i] = (byte) Integer.parseInt(hex[i], 16);
        }

        // 6 + 16 * 6 = 102 bytes.
        byte[] bytes = new byte[6 + 16 * macBytes.length];
        for (int i = 0; i < 6; i++) {
            bytes[i] = (byte) 0xff;
        }
        for (int i = 6; i < bytes.length; i += macBytes.length) {
            System.arraycopy(macBytes, 0, bytes, i, macBytes.length);
        }

        // An ip with no dot gives just "255".
        String broadcast = ip.substring(0, ip.lastIndexOf('.') + 1) + "255";
        DatagramSocket socket = new DatagramSocket();
        try {
            // Sending to a broadcast address needs SO_BROADCAST set before send.
            socket.setBroadcast(true);
            socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(broadcast), PORT));
        } finally {
            // Runs even when send throws, so the socket is never left open.
            socket.close();
        }
    }
}
