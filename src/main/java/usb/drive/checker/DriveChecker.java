/*
 * Polls the drive-letter roots A:/ to Z:/ to notice a newly attached volume whose display name's
 * first word is FAROS_DATA, or a volume that has gone. updateDriveInfo stores a snapshot in a
 * shared 26-entry array, and the detection methods compare live state against it without updating
 * it, so it must be called first and again after each change is handled. All state is static, so
 * every caller shares one snapshot and one remembered drive path.
 */
package usb.drive.checker;

import java.io.File;

import javax.swing.filechooser.FileSystemView;

public final class DriveChecker
{
    private static boolean[] drivers = new boolean[26];
    private static String driveDir;

    public DriveChecker(String driveDir)
    {
        // Writes the static field, so creating an instance changes the path every caller sees.
        this.driveDir = driveDir;
    }

    public static boolean checkForDrive(String dir)
    {
        return new File(dir).exists();
    }

    public static void updateDriveInfo()
    {
        for (int i = 0; i < drivers.length; i++)
            drivers[i] = checkForDrive(((char) (65 + i)) + ":/");
    }

    public static boolean newDriveDetected()
    {
        for (int i = 0; i < drivers.length; i++)
        {
            String dir = ((char) (65 + i)) + ":/";
            // Only letters absent at the last snapshot and present now are examined; the first
            // matching one wins.
            if (drivers[i] == false && checkForDrive(dir))
            {
                FileSystemView fsv = FileSystemView.getFileSystemView();
                File pathToFile = new File(dir);
                String deviceName = fsv.getSystemDisplayName(pathToFile);
                // Keeps the text before the first space, so FAROS_DATA X becomes FAROS_DATA.
                if (deviceName.contains(" "))
                    deviceName = deviceName.substring(0,deviceName.indexOf(" "));
                if(deviceName.equals("FAROS_DATA")){
                    setDriveDir(dir);
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean driveRemoved()
    {
        for (int i = 0; i < drivers.length; i++)
        {
            String dir = ((char) (65 + i)) + ":/";
            // Returns on the first letter present at the snapshot but now missing, remembering its
            // root as the drive path.
            if (drivers[i] == true && checkForDrive(dir) == false)
            {
                setDriveDir(dir);
                return true;
            }
        }
        return false;
    }

    public static boolean drivesChangedSinceLastUpdate()
    {
        for (int i = 0; i < drivers.length; i++)
            if (drivers[i] != checkForDrive(((char) (65 + i)) + ":/"))
                return true;

        return false;
    }

    public static void printInfo()
    {
        for (int i = 0; i < drivers.length; i++)
            System.out.println("Driver " + ((char) (65 + i)) + ":/ " + (drivers[i] ? "exists" : "does not exist"));
    }

    public static String getDriveDir()
    {
        return driveDir;
    }

    public static void setDriveDir(String driveDir)
    {
        DriveChecker.driveDir = driveDir;
    }
}
