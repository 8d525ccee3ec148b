/*
 * Recognizes Android package files by name and installs them, using the file name to decide
 * whether an already installed package should be replaced. The name without extension is split on
 * '#' into package, version name and version code. A version code that parses and is positive is
 * compared with the installed one; otherwise the version name is compared. Skipped installs show a
 * toast, and installer progress text goes to the optional log handler.
 */
package net.welrora.os.android;

import android.content.pm.PackageInfo;

import com.badlogic.gdx.files.FileHandle;

import java.io.File;

import net.welrora.android.packages.PackageInstallerManager;
import net.welrora.common.ExecutionContext;
import net.welrora.common.instrumentation.ILogHandler;
import net.welrora.os.handlers.DataInitializationHandler;

public class AndroidDataInitializationHandler extends DataInitializationHandler {
    @Override
    public boolean isApplication(File inputFile) {
        // The match is case-sensitive and needs no dot, so "app.APK" is rejected while "myapk" is
        // accepted.
        return inputFile.getName().endsWith("apk");
    }

    @Override
    public void installApplication(File inputFile, ILogHandler logHandler) {
        String applicationFileName = new FileHandle(inputFile).nameWithoutExtension();

        // File name format: package#versionName#versionCode
        String[] applicationFileNameParts = applicationFileName.split("#");

        Integer versionNumber = null;
        String versionName = null;
        String packageName = null;

        boolean doInstall = true;

        // Example: "com.example.app#1.2#15" gives package com.example.app, version name 1.2 and
        // code 15; a non-numeric third part leaves the code null, so the version name decides
        // instead, and parts after the third are ignored.
        if (applicationFileNameParts.length >= 3) {
            packageName = applicationFileNameParts[0];
            versionName = applicationFileNameParts[1];
            try {
                versionNumber = Integer.parseInt(applicationFileNameParts[2]);
            } catch (Exception e) {

            }
        } else if (applicationFileNameParts.length == 2) {
            packageName = applicationFileNameParts[0];
            versionName = applicationFileNameParts[1];
        } else if (applicationFileNameParts.length == 1) {
            packageName = applicationFileNameParts[0];
            versionName = null;
        }

        if (PackageInstallerManager.existsPackage(AndroidExecutionContext.getContext(), packageName)) {
            PackageInfo packageInfo = PackageInstallerManager.getPackageInfo(AndroidExecutionContext.getContext(), packageName);

            // With an installed code of 14, code 15 installs, while 14 or lower skips the install.
            if (versionNumber != null && versionNumber > 0) {
                doInstall = versionNumber > packageInfo.versionCode;
                if (!doInstall)
                    ExecutionContext.getMessagesHandler().showToast("Versión instalada más reciente (" + packageName + ")", 3);
            } else if (versionName != null && !versionName.isEmpty()) {
                doInstall = !versionName.equals(packageInfo.versionName);
                if (!doInstall)
                    ExecutionContext.getMessagesHandler().showToast("Versión instalada con igual package (" + packageName + ")", 3);
            }
        }

        if (doInstall) {
            PackageInstallerManager.install(AndroidExecutionContext.getContext(), packageName, inputFile, new PackageInstallerManager.IPackageInstallerManagerNotification() {
                @Override
                public void Notify(String text) {
                    if (logHandler != null)
                        logHandler.LogText(text);
                }
            });
        } else {
            ExecutionContext.getMessagesHandler().showToast("No se instala aplicación (" + packageName + ")", 3);
        }
    }
}
