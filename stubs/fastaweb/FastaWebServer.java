/*
 * Stand-in for NCBI's and ExPASy's web servers, which this machine cannot reach. It answers the
 * URLs of FastaEntry.loadFromNCBI (entrez/viewer.fcgi?...&val=ACCESSION) and
 * FastaEntry.loadFromExpasy (uniprot/ACCESSION.fas) with the record of that accession from a local
 * FASTA file, and 404 where the file has none. The JVM reaches it through its standard proxy
 * settings: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 */
package fastaweb;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

/**
 * Serves the records of a FASTA file by accession on a loopback port.
 */
public class FastaWebServer {

    /**
     * Starts serving the file on the port (0: any free one); getAddress() tells which.
     */
    public static HttpServer start(File fastaFile, int port) throws IOException {
        String fasta = new String(Files.readAllBytes(fastaFile.toPath()));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String record = findRecord(fasta, getAccession(exchange.getRequestURI()));
            byte[] body = (record == null ? "Not found\n" : record).getBytes();
            exchange.sendResponseHeaders(record == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /**
     * The accession asked for: the file name before .fas, or the val parameter.
     */
    private static String getAccession(URI uri) {
        String path = uri.getPath();
        if (path.endsWith(".fas")) {
            return path.substring(path.lastIndexOf('/') + 1, path.length() - ".fas".length());
        }
        if (uri.getQuery() != null) {
            for (String parameter : uri.getQuery().split("&")) {
                if (parameter.startsWith("val=")) {
                    return parameter.substring("val=".length());
                }
            }
        }
        return null;
    }

    /**
     * The record whose ID, or one of its |-separated parts, is the accession with or without a
     * version.
     */
    private static String findRecord(String fasta, String accession) {
        for (String record : fasta.split("(?m)^(?=>)")) {
            if (accession == null || !record.startsWith(">")) {
                continue;
            }
            for (String part : record.substring(1).split("\\s")[0].split("\\|")) {
                if (part.equals(accession) || part.startsWith(accession + ".")) {
                    return record;
                }
            }
        }
        return null;
    }

    /**
     * Usage: FastaWebServer FASTA_FILE PORT
     */
    public static void main(String[] args) throws IOException {
        start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + args[0] + " on 127.0.0.1:" + args[1]);
    }
}
