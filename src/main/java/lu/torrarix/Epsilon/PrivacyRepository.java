package lu.torrarix.Epsilon;

import com.lody.virtual.client.core.VirtualCore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * The privacy log of the apps in the virtual space: the file privacy.log in the app's files, one
 * entry a line, "timestamp TAB package TAB app name TAB message".
 */
public final class PrivacyRepository {
    public static File logFile() {
        return new File(VirtualCore.get().getContext().getFilesDir(), "privacy.log");
    }

    public static List<PrivacyEntry> loadEntries(List<PrivacyEntry> entries) {
        File file = logFile();
        if (!file.exists()) return entries;
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split("\t", 4);
                if (parts.length < 4) continue;
                PrivacyEntry entry = new PrivacyEntry();
                try {
                    entry.timestamp = Long.parseLong(parts[0]);
                } catch (NumberFormatException e) {
                    continue;
                }
                entry.packageName = parts[1];
                entry.appName = parts[2];
                entry.message = parts[3];
                entries.add(entry);
            }
        } catch (IOException ignored) {
        }
        return entries;
    }
}
