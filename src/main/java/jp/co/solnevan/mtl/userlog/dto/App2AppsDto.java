package jp.co.solnevan.mtl.userlog.dto;

import java.util.List;

/**
 * Contents of mtl_app2apps.json: the pending app-to-app campaign entries.
 */
public class App2AppsDto {
    public List<App2AppsOptionDto> a;
}
