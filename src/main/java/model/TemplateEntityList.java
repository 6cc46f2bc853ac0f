package model;

import app.model.TemplateItem;

import java.util.ArrayList;

/**
 * One loaded page of templates, as handed to the template grid adapter.
 */
public class TemplateEntityList extends ArrayList<TemplateItem> {
}
