package cz.mitador.martinmatousek.fdbcztvprogram.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * MAC address of a device in the local network, looked up in the kernel's ARP table.
 */
public class ARPInfo {

    private static final String ARP_FILE = "/proc/net/arp";

    /**
     * Rows of /proc/net/arp are "IP address, HW type, Flags, HW address, Mask, Device". The IP is
     * only there once the device has talked to it.
     *
     * @return the MAC, or "" when the IP is not in the table (or the table cannot be read)
     */
    public static String getMACFromIPAddress(String ip) {
        if (ip == null) {
            return "";
        }
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(ARP_FILE));
            String line;
            while ((line = br.readLine()) != null) {
                // The header line's first column is the text "IP address", so it never equals an
                // IP; a surrounding blank in ip is trimmed away.
                String[] cols = line.trim().split("\\s+");
                // A row with HW address 00:00:00:00:00:00 is skipped, and the search goes on to
                // later rows.
                if (cols.length >= 4 && ip.trim().equals(cols[0]) && !cols[3].equals("00:00:00:00:00:00")) {
                    return cols[3];
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
        return "";
    }
}
